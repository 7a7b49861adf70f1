package velrato.android.networking.api.auth;

/** Whether and as whom the app acts as another account, and the message for calls that this refuses. */
public interface IActAsOtherAccountProvider {

    long getActAsUserId();

    boolean isActAsAppleTestAccountEnabled();

    long getAppleTestAccountClubId();

    boolean isActAsOtherAccountEnabled();

    String getErrorMessage();
}
