/*
 * Wraps one integer ad state value in an event object.
 */
package evvarel.flatstomach.absworkout.fatburning.event;

public class AdUpdate {
    public int adState;

    public AdUpdate(int adState){
        this.adState = adState;
    }
}
