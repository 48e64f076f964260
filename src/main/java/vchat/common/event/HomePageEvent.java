/*
 * Exposes two overloaded public constructors and declares no fields or methods.
 */
package vchat.common.event;

public class HomePageEvent {
    public HomePageEvent(boolean checkNewDot){
    }
    public HomePageEvent(int count, boolean fragmentShown){
    }
}
