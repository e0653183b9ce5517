package com.jaltalor.platform.common.cache;

/**
 * A new baby profile: nickname, sex (1 boy, 2 girl), the user's role (1 dad, 2 mom) and birthday (yyyy-MM-dd).
 */
public class BabyCreateParams {
    /**
     * Public fields with no checks. birthday is passed on as the exact string given.
     */
    public String name;
    public int sex;
    public int type;
    public String birthday;
}
