/*
 * Holds one workout session as a serializable record that WorkoutDao stores in the WORKOUT table,
 * with endTime as its primary key. The nine-argument constructor builds a fresh record: it derives
 * date from endTime, sets updateTime to endTime and marks it not deleted. WorkoutDao.readEntity
 * uses the twelve-argument constructor when it loads a row, so stored date, updateTime and
 * isDeleted are taken as they are and not derived again. The setters let the DAO refill an
 * existing instance from a cursor, and they let it write the assigned row id back into endTime
 * after an insert.
 */
package com.zaldadex.workout.data.model;

import com.zaldadex.workout.dateutils.TimeExtensions;

import java.io.Serializable;

public class Workout implements Serializable, IWorkoutModel {

  /**
   * Keeps serialized instances compatible while the field layout stays the same; changing the
   * fields without changing this value can break reading older serialized data.
   */
  private static final long serialVersionUID = -828560997359093804L;

  private long workoutId;
  private int day;
  private long startTime;
  private long endTime;//结束时间作为数据表的主键id
  private long date;
  private int exerciseTime;
  private int restTime;
  private int curActionIndex;
  private int totalActionCount;
  private double calories;
  private long updateTime;
  /**
   * Persisted by WorkoutDao as 1 or 0 in IS_DELETED; any nonzero stored value reads back as true.
   */
  private boolean isDeleted;

  /**
   * Delegates to the full constructor, passing endTime twice: once as the key and once as
   * updateTime. Example: endTime 42 gives updateTime 42 and isDeleted false.
   */
  public Workout(long workoutId, int day, long startTime, long endTime, int exerciseTime, int restTime, int curActionIndex, int totalActionCount, double calories) {
    this(workoutId, day, startTime, endTime, TimeExtensions.toDate(endTime), exerciseTime, restTime, curActionIndex,
        totalActionCount, calories, endTime, false);
  }

  /**
   * Assigns every field exactly as given, with no derivation; WorkoutDao passes column values in
   * its Properties order.
   */
  public Workout(long workoutId, int day, long startTime, long endTime, long date,
      int exerciseTime, int restTime, int curActionIndex, int totalActionCount,
      double calories, long updateTime, boolean isDeleted) {
    this.workoutId = workoutId;
    this.day = day;
    this.startTime = startTime;
    this.endTime = endTime;
    this.date = date;
    this.exerciseTime = exerciseTime;
    this.restTime = restTime;
    this.curActionIndex = curActionIndex;
    this.totalActionCount = totalActionCount;
    this.calories = calories;
    this.updateTime = updateTime;
    this.isDeleted = isDeleted;
  }

  public Workout() {
  }

  public double getCalories() {
    return this.calories;
  }

  public int getCurActionIndex() {
    return this.curActionIndex;
  }

  public long getDate() {
    return this.date;
  }

  public int getDay() {
    return this.day;
  }

  /**
   * Adds the two int fields before widening to long. Example: exerciseTime 600 and restTime 120
   * give 720.
   */
  public long getDuration() {
    return exerciseTime + restTime;
  }

  public long getEndTime() {
    return this.endTime;
  }

  public int getExerciseTime() {
    return this.exerciseTime;
  }

  public boolean getIsDeleted() {
    return this.isDeleted;
  }

  public int getRestTime() {
    return this.restTime;
  }

  public long getStartTime() {
    return this.startTime;
  }

  public int getTotalActionCount() {
    return this.totalActionCount;
  }

  public long getUpdateTime() {
    return this.updateTime;
  }

  public long getWorkoutId() {
    return this.workoutId;
  }

  public void setCalories(double calories) {
    this.calories = calories;
  }

  public void setCurActionIndex(int curActionIndex) {
    this.curActionIndex = curActionIndex;
  }

  public void setDate(long date) {
    this.date = date;
  }

  public void setDay(int day) {
    this.day = day;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setExerciseTime(int exerciseTime) {
    this.exerciseTime = exerciseTime;
  }

  public void setIsDeleted(boolean isDeleted) {
    this.isDeleted = isDeleted;
  }

  public void setRestTime(int restTime) {
    this.restTime = restTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setTotalActionCount(int totalActionCount) {
    this.totalActionCount = totalActionCount;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * Widens the int into the long field; it has the same effect as the long overload below.
   */
  public void setWorkoutId(int workoutId) {
    this.workoutId = workoutId;
  }

  /**
   * Returns a fixed constant for every Workout, whatever its state.
   */
  @Override
  public int getType() {
    return 10;
  }

  public void setWorkoutId(long workoutId) {
    this.workoutId = workoutId;
  }

}
