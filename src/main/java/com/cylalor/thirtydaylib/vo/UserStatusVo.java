package com.cylalor.thirtydaylib.vo;

/** One weight record: the weight in kg on the day that starts at time (local midnight). */
public class UserStatusVo {
    public long time;
    public double weight;

    public UserStatusVo(long time, double weight) {
        this.time = time;
        this.weight = weight;
    }
}
