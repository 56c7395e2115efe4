/*
 * Arranges the children of a SpringLayout container into a grid by giving every cell of a column a
 * shared x and width spring, and every cell of a row a shared y and height spring. It then ties
 * the container's own edges to the summed springs so its size covers the grid.
 */
package nc.bs.framework.tool;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

// SpringLayout 网格布局
public class SpringUtilities {

	/**
	 * Lays the first rows*cols components of parent (a SpringLayout container) out in a grid, row
	 * by row: each column as wide as its widest cell, each row as high as its highest, starting at
	 * (initialX, initialY) with xPad and yPad between cells.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initialX, int initialY, int xPad, int yPad) {
		// The cast throws ClassCastException if parent has another layout; children past rows*cols
		// are left alone, while having fewer than rows*cols children makes getComponent throw.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			// The width starts at 0 and grows to the widest cell of the column, so every cell in
			// the column is stretched to that width and the cells line up.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, cons(parent, layout, r, c, cols).getWidth());
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = cons(parent, layout, r, c, cols);
				cons.setX(x);
				cons.setWidth(width);
			}
			// x moves on by the column width plus xPad, for example initialX 6 with widths 50 and
			// 80 and xPad 6 gives 6, 62 and then 148, so the final value includes one trailing
			// pad.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, cons(parent, layout, r, c, cols).getHeight());
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = cons(parent, layout, r, c, cols);
				cons.setY(y);
				cons.setHeight(height);
			}
			// Rows repeat the column pass on the vertical axis; y ends at the bottom edge plus one
			// trailing yPad.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		// Binding the container's SOUTH and EAST edges to the final springs makes its preferred
		// size span the whole grid.
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints cons(Container parent,
			SpringLayout layout, int row, int col, int cols) {
		// Cells are read in row-major order, so with 2 columns the cell at row 1, column 0 is
		// child index 2.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
