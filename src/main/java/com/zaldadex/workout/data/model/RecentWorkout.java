/*
 * A plain record for one recent workout, with a constructor that sets every field, an empty
 * constructor, and a getter and setter for each field.
 */
package com.zaldadex.workout.data.model;

/**
 * The latest state of one workout the user has started: the day reached, when, how often it was
 * done, its progress and the days left. RecentWorkoutDao keeps it in RECENT_WORKOUT, keyed by
 * workoutId.
 */
public class RecentWorkout {

  /**
   * This is a boxed Long, so it can be null until it is set, unlike the int fields.
   */
  private Long workoutId;
  private int day;
  private Long lastTime;
  private int workedCount;
  /**
   * progress is nullable, like workoutId and lastTime.
   */
  private Float progress;
  private int leftDayCount;
  /**
   * The accessors are getIsDeleted and setIsDeleted; the "is" in the field name is not dropped.
   */
  private boolean isDeleted;

  public RecentWorkout(Long workoutId, int day, Long lastTime, int workedCount, Float progress,
      int leftDayCount, boolean isDeleted) {
    this.workoutId = workoutId;
    this.day = day;
    this.lastTime = lastTime;
    this.workedCount = workedCount;
    this.progress = progress;
    this.leftDayCount = leftDayCount;
    this.isDeleted = isDeleted;
  }

  /**
   * This constructor leaves workoutId, lastTime and progress null, and day, workedCount,
   * leftDayCount and isDeleted at 0 or false.
   */
  public RecentWorkout() {
  }

  public Long getWorkoutId() {
    return this.workoutId;
  }

  public void setWorkoutId(Long workoutId) {
    this.workoutId = workoutId;
  }

  public int getDay() {
    return this.day;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public Long getLastTime() {
    return this.lastTime;
  }

  public void setLastTime(Long lastTime) {
    this.lastTime = lastTime;
  }

  public int getWorkedCount() {
    return this.workedCount;
  }

  public void setWorkedCount(int workedCount) {
    this.workedCount = workedCount;
  }

  public Float getProgress() {
    return this.progress;
  }

  public void setProgress(Float progress) {
    this.progress = progress;
  }

  public int getLeftDayCount() {
    return this.leftDayCount;
  }

  public void setLeftDayCount(int leftDayCount) {
    this.leftDayCount = leftDayCount;
  }

  public boolean getIsDeleted() {
    return this.isDeleted;
  }

  public void setIsDeleted(boolean isDeleted) {
    this.isDeleted = isDeleted;
  }
}
