/*
 * Completion signal with no arguments: the receiver must look up whatever changed, since nothing
 * is passed along.
 */
package app.common.core.listeners;

/**
 * Told when a consent request has been settled, so the screen can load ads or premium views.
 * Every activity's getConsentCallback returns this one type, so all of them import it from here.
 */
public interface OnCompleteListener {
    void onComplete();
}
