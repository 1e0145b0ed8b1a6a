/*
 * Signal with no arguments, so nothing about the policy URL is passed to the receiver.
 */
package app.common.core.listeners;

/**
 * Asked to open the privacy policy once the consent data holding its URL is available.
 */
public interface OnPrivacyPolicyListener {
    void onPrivacyPolicyReady();
}
