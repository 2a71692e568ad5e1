package vn.quarerio.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The targeting an app gives an ad request: age, gender and extra parameters.
 */
public class AdsRequest {
    private Integer age = 0;
    private Gender gender = Gender.UNKNOWN;
    private final Map<String, String> extParams = new HashMap<String, String>();

    /**
     * Boxed, but never null, since setAge takes an int.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * This is the live map, not a copy, so callers add extra parameters through it.
     */
    public Map<String, String> getExtParams() {
        return extParams;
    }
}
