/*
 * Carries a single login, sync or remote-data deletion outcome as an event object, with the
 * outcome held in type.
 */
package evvarel.flatstomach.absworkout.fatburning.event;

public class AccountEvent {
    public AccountEventType type;

    public AccountEvent(AccountEventType type) {
        this.type = type;
    }


    public enum AccountEventType {
        LOGIN_SUCCESS,
        LOGIN_FAILED,

        SYNC_SUCCESS,
        SYNC_FAILED,
        SYNCING,

        REMOTE_DATA_DELETE_SUCCESS,
    }
}
