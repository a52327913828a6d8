/*
 * Empty EventBus event; AdActivity and AdFragment handle it by clearing their dialog flag.
 */
package screen.mengzhu.circle.ad;

public class ADDialogCloseEvent {
}
