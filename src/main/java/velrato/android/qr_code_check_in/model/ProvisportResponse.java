package velrato.android.qr_code_check_in.model;

/** The member's Provisport data. A Java class: the interactor reads and caches it with a plain Moshi. */
public class ProvisportResponse {

    public Data data;

    public static class Data {
        public Boolean use_geolocation;
        public String tagx;
        public String external_member_id;
        public Integer external_club_id;
        public Integer external_superclub_id;
    }
}
