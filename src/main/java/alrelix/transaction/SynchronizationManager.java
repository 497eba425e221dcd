/*
 * Declares how synchronization state is started, checked and cleared.
 */
package alrelix.transaction;

public interface SynchronizationManager {	
	public void initSynchronization();
	public boolean isSynchronizationActive() ;
	public void clearSynchronization();
}
