// Stand-in for the maker's outside library (not served by any registry): the unchecked business exception.
package nc.vo.pub;

public class BusinessRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BusinessRuntimeException(String msg) {
		super(msg);
	}
}
