/*
 * Writes user fields straight into a map owned elsewhere: the constructor keeps the caller's map,
 * not a copy, so every setter changes what other holders of that map see.
 */
package analytics;

import java.util.Map;

/**
 * User fields of the digital data, mirrored into the shared map under "user_" keys.
 */
class UserData {
    private final Map data;

    public UserData(Map data) {
        this.data = data;
    }

    /**
     * Removes exactly the six keys the setters write and leaves every other entry of the shared
     * map untouched.
     */
    public void clear() {
        this.data.remove("user_userId");
        this.data.remove("user_userCode");
        this.data.remove("user_userType");
        this.data.remove("user_userState");
        this.data.remove("user_country");
        this.data.remove("user_company");
    }

    public void setUserId(String userId) { this.data.put("user_userId", userId); }

    public void setUserCode(String userCode) { this.data.put("user_userCode", userCode); }

    public void setUserType(String userType) { this.data.put("user_userType", userType); }

    public void setUserState(String userState) { this.data.put("user_userState", userState); }

    public void setUserCompany(String country, String company) {
        this.data.put("user_country", country);
        this.data.put("user_company", company);
    }
}
