// Stand-in for the ad SDK, which can't be had: only what this app calls.
package vendor.sdk.creative;

/** Answers a creative fetch with the creative's local path, or a failure. */
public interface CreativeCallback {
    void onSuccess(String path);

    void onFail();
}
