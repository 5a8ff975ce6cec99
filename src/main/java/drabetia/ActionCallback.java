/*
 * Abstract hook whose subclasses handle each Payload passed to onAction.
 */
package drabetia;

public abstract class ActionCallback {
    public abstract void onAction(Payload payload);
}
