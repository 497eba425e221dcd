/*
 * Stores a per-thread rollback mark made of a reason and a caller; code on the same thread sees it
 * until clear removes it.
 */
package alrelix.transaction.context;

/**
 * Keeps the current thread's rollback mark.
 */
public class RollbackContext {

	private static final ThreadLocal<RollbackParameter> PARAMETER = new ThreadLocal<RollbackParameter>();

	public static void setTransactionRollback(String reason, Object caller) {
		RollbackParameter parameter = new RollbackParameter();
		parameter.setReason(reason);
		parameter.setCaller(caller);
		// Overwrites any earlier mark on this thread.
		PARAMETER.set(parameter);
	}

	public static RollbackParameter getRollbackParameter() {
		return PARAMETER.get();
	}

	public static void clear() {
		PARAMETER.remove();
	}
}
