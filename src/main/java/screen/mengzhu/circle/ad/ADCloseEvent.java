/*
 * Empty EventBus event; AdActivity and AdFragment handle it to run their ad-close callbacks.
 */
package screen.mengzhu.circle.ad;

public class ADCloseEvent {
}
