// Stand-in for the maker's outside library (not served by any registry): the checked business exception.
package nc.vo.pub;

public class BusinessException extends Exception {
	private static final long serialVersionUID = 1L;

	public BusinessException(String msg) {
		super(msg);
	}
}
