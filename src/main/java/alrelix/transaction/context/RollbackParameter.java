/*
 * Mutable holder pairing a rollback reason with the object that asked for the rollback, read and
 * written only through plain getters and setters.
 */
package alrelix.transaction.context;

public class RollbackParameter {
	
	private String reason;
	
	private Object caller;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Object getCaller() {
		return caller;
	}

	public void setCaller(Object caller) {
		this.caller = caller;
	}
	
	
}
