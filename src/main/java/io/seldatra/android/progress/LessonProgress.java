package io.seldatra.android.progress;

/**
 * Reading progress of a lesson: the time spent on it and the progress, 0 to 100, derived from it.
 */
public class LessonProgress {
    public long lessonId;
    public long timeSpent;
    public float progress;

    @Override
    public String toString() {
        return "LessonProgress{lesson=" + lessonId + ", timeSpent=" + timeSpent + ", progress="
                + progress + "}";
    }
}
