/*
 * Pairs an image name with a duration, serializable so ExerciseVo lists can carry it.
 */
package com.zj.lib.guidetips;

import java.io.Serializable;

public class ExerciseFrame implements Serializable {
    public String imageName;
    public int duration;
}
