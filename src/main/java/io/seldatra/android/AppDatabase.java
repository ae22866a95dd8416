/*
 * Opens one shared SQLite helper and turns raw SQL over it into model objects, counts and progress
 * rows for the rest of the app. Every read goes through query(), which binds each argument as
 * text. Aggregates are then read by numbers() from the first row, and row lists by read(), which
 * maps columns 0 to 2 to id, name and content and hands later columns to an optional BiConsumer.
 * Question reads bind the unit id once as ?1, and both the progress join and the answer-state
 * subquery use that one value. Writes go straight to the database from getDatabase(), as REPLACE
 * or update-then-insert on each table's primary key.
 */
package io.seldatra.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.seldatra.android.data.QuestionPosition;
import io.seldatra.android.fragment.SavedFilterFragment;
import io.seldatra.android.model.Answer;
import io.seldatra.android.model.Assessment;
import io.seldatra.android.model.Asset;
import io.seldatra.android.model.Flashcard;
import io.seldatra.android.model.Lesson;
import io.seldatra.android.model.Question;
import io.seldatra.android.model.Setting;
import io.seldatra.android.progress.LessonProgress;
import io.seldatra.android.record.AnswerRecord;
import io.seldatra.android.record.QuestionRecord;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * The app's one SQLite database: the content (units and assessments, lessons, questions, answers,
 * flashcards, glossary terms, settings), which the app does not ship, and the user's progress.
 * Questions are answered under a unit id: an assessment's own id, or 0 for all questions.
 */
public final class AppDatabase {

    /**
     * Run one statement at a time by onCreate. The composite keys of question_progress and
     * answer_record allow one row per question or answer per unit, and the REPLACE and
     * update-then-insert writes below rely on that key.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE assessment (id INTEGER PRIMARY KEY, parent INTEGER NOT NULL DEFAULT 0, name TEXT)",
            "CREATE TABLE lesson (id INTEGER PRIMARY KEY, unit_id INTEGER, name TEXT, url TEXT)",
            "CREATE TABLE question (id INTEGER PRIMARY KEY, assessment_id INTEGER, content TEXT)",
            "CREATE TABLE answer (id INTEGER PRIMARY KEY, question_id INTEGER, content TEXT, correct INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE flashcard (id INTEGER PRIMARY KEY, name TEXT, content TEXT, saved INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE glossary (id INTEGER PRIMARY KEY, name TEXT, content TEXT)",
            "CREATE TABLE setting (id INTEGER PRIMARY KEY, name TEXT UNIQUE, content TEXT)",
            "CREATE TABLE lesson_progress (lesson_id INTEGER PRIMARY KEY, time_spent INTEGER, progress REAL)",
            "CREATE TABLE question_progress (question_id INTEGER, unit_id INTEGER, position INTEGER NOT NULL DEFAULT 0,"
                    + " time INTEGER NOT NULL DEFAULT 0, state_time INTEGER NOT NULL DEFAULT 0,"
                    + " answer_id INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (question_id, unit_id))",
            "CREATE TABLE answer_record (answer_id INTEGER, unit_id INTEGER, position INTEGER, state INTEGER,"
                    + " PRIMARY KEY (answer_id, unit_id))",
    };

    /** The highest answer state of question q under unit ?1: 5 or 6 once answered, else 0. */
    private static final String ANSWER_STATE = "IFNULL((SELECT MAX(r.state) FROM answer_record r"
            + " JOIN answer a ON a.id = r.answer_id WHERE a.question_id = q.id AND r.unit_id = ?1), 0)";
    /**
     * Columns follow read()'s layout: id, a NULL name, content, then answer state, saved time and
     * selected answer at 3 to 5. The LEFT JOIN keeps questions with no progress row under the
     * unit, and IFNULL gives them zeros. The trailing space lets a WHERE clause or the order be
     * appended directly.
     */
    private static final String QUESTIONS = "SELECT q.id, NULL, q.content, " + ANSWER_STATE
            + ", IFNULL(p.state_time, 0), IFNULL(p.answer_id, 0) FROM question q"
            + " LEFT JOIN question_progress p ON p.question_id = q.id AND p.unit_id = ?1 ";
    /**
     * Questions with no progress row sort as position 0. If q7 has position 2, q3 has position 1
     * and q9 has no row, the order is q9, q3, q7. Ties fall back to id order.
     */
    private static final String QUESTION_ORDER = " ORDER BY IFNULL(p.position, 0), q.id";
    /** Answer records of question q under any unit in state 5 or 6. */
    private static final String ANSWERED = "SELECT 1 FROM answer_record r JOIN answer a ON a.id = r.answer_id"
            + " WHERE a.question_id = q.id AND r.state IN (5, 6)";

    /**
     * Shared by every caller and only replaced inside the synchronized getDatabase.
     */
    private static Helper helper;

    private AppDatabase() {}

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // The file name and version 1 are fixed here. onCreate runs only when the file does
            // not exist yet.
            super(context, "seldatra.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates every table of SCHEMA in array order on a fresh database.
            for (String statement : SCHEMA) {
                db.execSQL(statement);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }

    /** One open helper per application context. */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        // The helper is keyed to the application context, so activities that pass themselves still
        // share one helper.
        Context application = context.getApplicationContext();
        if (helper == null || helper.context != application) {
            // A helper built for a different application context is closed before it is replaced,
            // so its connection does not stay open.
            if (helper != null) helper.close();
            helper = new Helper(application);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Each argument is bound as its String.valueOf text, so a long id 12 becomes "12". SQL that
     * compares a parameter with something other than a typed column has to cast it, as the queries
     * below do.
     */
    private static Cursor query(Context context, String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        return getDatabase(context).rawQuery(sql, values);
    }

    /** The first row's columns as numbers; zeros when there is no row. */
    private static long[] numbers(Context context, String sql, Object... args) {
        // The cursor is closed on return. An aggregate such as COUNT(*) always yields one row, and
        // a query that yields none leaves every entry 0.
        try (Cursor cursor = query(context, sql, args)) {
            long[] values = new long[cursor.getColumnCount()];
            if (cursor.moveToFirst()) {
                for (int i = 0; i < values.length; i++) {
                    values[i] = cursor.getLong(i);
                }
            }
            return values;
        }
    }

    private static int count(Context context, String sql, Object... args) {
        // Reads only the first column, narrowed to int.
        return (int) numbers(context, sql, args)[0];
    }

    /** The rows as assets: columns 0 to 2 are id, name and content; extra reads the ones after. */
    private static <T extends Asset> ArrayList<T> assets(Context context, Supplier<T> item,
                                                         BiConsumer<T, Cursor> extra, String sql, Object... args) {
        // The cursor is closed here, after read() has copied every row.
        try (Cursor cursor = query(context, sql, args)) {
            return read(cursor, item, extra);
        }
    }

    /** Reads every row of the cursor, from its first, as assets the way assets() does; the cursor stays open. */
    public static <T extends Asset> ArrayList<T> read(Cursor cursor, Supplier<T> item, BiConsumer<T, Cursor> extra) {
        // Columns are read by position, so every query passed in must put id, name and content at
        // 0, 1 and 2, in that order.
        ArrayList<T> assets = new ArrayList<>();
        // Moving to -1 first starts the loop before the first row, wherever the caller left the
        // cursor.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            T asset = item.get();
            asset.id = cursor.getLong(0);
            asset.name = cursor.getString(1);
            asset.content = cursor.getString(2);
            // Runs after the three common fields are set, so extra can read columns 3 and on.
            if (extra != null) extra.accept(asset, cursor);
            assets.add(asset);
        }
        return assets;
    }

    /**
     * Gives null for an empty list, so the single-row lookups return null when nothing matches.
     */
    private static <T> T first(ArrayList<T> items) {
        return items.isEmpty() ? null : items.get(0);
    }

    // ---- content ----

    public static Setting findSetting(Context context, String name) {
        // The name column is UNIQUE, so at most one row can match.
        return first(assets(context, Setting::new, null, "SELECT id, name, content FROM setting WHERE name = ?", name));
    }

    public static int countUnits(Context context) {
        // Top-level units are the assessments whose parent is 0.
        return count(context, "SELECT COUNT(*) FROM assessment WHERE parent = 0");
    }

    public static int countLessons(Context context) {
        return count(context, "SELECT COUNT(*) FROM lesson");
    }

    public static int countQuestions(Context context) {
        return count(context, "SELECT COUNT(*) FROM question");
    }

    public static int countGlossaries(Context context) {
        return count(context, "SELECT COUNT(*) FROM glossary");
    }

    /** The assessments that hold questions. */
    public static int countAssessments(Context context) {
        // An assessment with several questions counts once; assessments with no questions are not
        // counted.
        return count(context, "SELECT COUNT(DISTINCT assessment_id) FROM question");
    }

    /**
     * The assessments that hold questions, all of them answered. A question counts as answered
     * under whichever unit it was answered, so the count holds for any number of levels.
     */
    public static int countCompletedAssessments(Context context, int levels) {
        // The first EXISTS drops assessments with no questions. The doubled NOT EXISTS keeps an
        // assessment only when none of its questions lacks a state 5 or 6 record. For questions 1
        // and 2 with only 1 answered, the assessment is not counted.
        return count(context, "SELECT COUNT(*) FROM assessment s"
                + " WHERE EXISTS (SELECT 1 FROM question q WHERE q.assessment_id = s.id)"
                + " AND NOT EXISTS (SELECT 1 FROM question q WHERE q.assessment_id = s.id AND NOT EXISTS ("
                + ANSWERED + "))");
    }

    public static int countFlashcards(Context context, SavedFilterFragment.FilterMode mode) {
        return count(context, "SELECT COUNT(*) FROM flashcard" + savedFilter(mode));
    }

    /**
     * Every mode except SAVED_ONLY and UNSAVED_ONLY adds no WHERE clause, so all flashcards are
     * included.
     */
    private static String savedFilter(SavedFilterFragment.FilterMode mode) {
        switch (mode) {
            case SAVED_ONLY:
                return " WHERE saved = 1";
            case UNSAVED_ONLY:
                return " WHERE saved = 0";
            default:
                return "";
        }
    }

    /**
     * Reads the saved column, which loadFlashcards and getFlashcard both select at index 3.
     */
    private static final BiConsumer<Flashcard, Cursor> SAVED = (card, cursor) -> card.state_saved = cursor.getInt(3) != 0;

    public static ArrayList<Flashcard> loadFlashcards(Context context, SavedFilterFragment.FilterMode mode) {
        return assets(context, Flashcard::new, SAVED,
                "SELECT id, name, content, saved FROM flashcard" + savedFilter(mode) + " ORDER BY id");
    }

    public static Flashcard getFlashcard(Context context, long id) {
        return first(assets(context, Flashcard::new, SAVED, "SELECT id, name, content, saved FROM flashcard WHERE id = ?", id));
    }

    /** The top-level units. */
    public static ArrayList<Assessment> loadUnits(Context context) {
        // Units have no content, so NULL fills column 2 to keep read()'s layout.
        return assets(context, Assessment::new, null, "SELECT id, name, NULL FROM assessment WHERE parent = 0 ORDER BY id");
    }

    public static ArrayList<Lesson> loadLessons(Context context, long unitId) {
        // The lesson's url sits at column 3, after the NULL content.
        return assets(context, Lesson::new, (lesson, cursor) -> lesson.url = cursor.getString(3),
                "SELECT id, name, NULL, url FROM lesson WHERE unit_id = ? ORDER BY id", unitId);
    }

    // ---- questions and answers ----

    /** Every question, with its progress under unit 0. */
    public static ArrayList<Question> loadAllQuestions(Context context) {
        // With no WHERE clause every question is loaded, and 0 is the unit its progress and answer
        // state are read under.
        return questions(context, QUESTIONS + QUESTION_ORDER, 0);
    }

    public static ArrayList<Question> loadQuestions(Context context, long assessmentId) {
        // ?1 is both the assessment filter and the unit of the progress join, so progress is read
        // under the assessment's own id.
        return questions(context, QUESTIONS + "WHERE q.assessment_id = ?1" + QUESTION_ORDER, assessmentId);
    }

    /** The questions of the assessment and of every assessment below it, answered under its id. */
    public static ArrayList<Question> loadQuestionsIncludingSubcategories(Context context, long assessmentId) {
        // The recursive query walks down the parent links from the given assessment. The cast
        // turns the text-bound id into an integer like the ids it is unioned and compared with.
        // UNION drops repeated ids, so the walk stops even if parent links loop.
        return questions(context, QUESTIONS + "WHERE q.assessment_id IN (WITH RECURSIVE sub(id) AS"
                + " (SELECT CAST(?1 AS INTEGER) UNION SELECT s.id FROM assessment s JOIN sub ON s.parent = sub.id)"
                + " SELECT id FROM sub)" + QUESTION_ORDER, assessmentId);
    }

    private static ArrayList<Question> questions(Context context, String sql, long unitId) {
        // Columns 3 to 5 are the answer state, saved time and selected answer produced by
        // QUESTIONS.
        return assets(context, Question::new, (question, cursor) -> {
            question.answer_state_state = cursor.getInt(3);
            question.state_time = cursor.getLong(4);
            question.state_answer_id = cursor.getLong(5);
        }, sql, unitId);
    }

    /**
     * Reads the correct flag at column 3, which findAnswers and loadAnswers both select.
     */
    private static final BiConsumer<Answer, Cursor> CORRECT = (answer, cursor) -> answer.correct = cursor.getInt(3) != 0;

    /** The question's answers in a stable order. */
    public static ArrayList<Answer> findAnswers(Context context, long questionId, long unitId) {
        // Sorting by id fixes the order; a question with no answers gives an empty list.
        return assets(context, Answer::new, CORRECT,
                "SELECT id, NULL, content, correct FROM answer WHERE question_id = ? ORDER BY id", questionId);
    }

    /** Every answer in the database. */
    public static ArrayList<Answer> loadAnswers(Context context) {
        return assets(context, Answer::new, CORRECT, "SELECT id, NULL, content, correct FROM answer ORDER BY id");
    }

    /** The saved progress of the question under the unit, or a new one; never null. */
    public static QuestionRecord findProgress(Context context, long questionId, long unitId) {
        // The record starts with the given key and zero time and selection, which remain if no row
        // exists. Nothing is written here.
        QuestionRecord record = new QuestionRecord();
        record.questionId = questionId;
        record.unitId = unitId;
        try (Cursor cursor = query(context, "SELECT state_time, answer_id FROM question_progress"
                + " WHERE question_id = ? AND unit_id = ?", questionId, unitId)) {
            if (cursor.moveToFirst()) {
                record.elapsedTime = cursor.getLong(0);
                record.selectedAnswerId = cursor.getLong(1);
            }
        }
        return record;
    }

    /**
     * Update-then-insert keeps the row's position and time columns, since only state_time and
     * answer_id are set. A new row gets the schema defaults of 0 for the other columns.
     */
    public static void save(Context context, QuestionRecord record) {
        ContentValues values = new ContentValues();
        values.put("state_time", record.elapsedTime);
        values.put("answer_id", record.selectedAnswerId);
        SQLiteDatabase db = getDatabase(context);
        String[] key = {String.valueOf(record.questionId), String.valueOf(record.unitId)};
        // update returns the number of rows it changed. Zero means this question has no row under
        // this unit yet, so the key columns are added and the row is inserted.
        if (db.update("question_progress", values, "question_id = ? AND unit_id = ?", key) == 0) {
            values.put("question_id", record.questionId);
            values.put("unit_id", record.unitId);
            db.insert("question_progress", null, values);
        }
    }

    /**
     * REPLACE on the (answer_id, unit_id) key keeps only the latest state for each answer under
     * each unit.
     */
    public static void save(Context context, AnswerRecord record) {
        ContentValues values = new ContentValues();
        values.put("answer_id", record.answerId);
        values.put("unit_id", record.unitId);
        values.put("position", record.position);
        values.put("state", record.answerState);
        getDatabase(context).replace("answer_record", null, values);
    }

    /** Puts the question at its place in a new run of the assessment, with no time and no selection. */
    public static void insertQuestionPosition(Context context, QuestionPosition record) {
        // REPLACE deletes any existing row for this question and unit before inserting. answer_id
        // is not set, so it falls back to its default 0, which is how the selection is cleared.
        ContentValues values = new ContentValues();
        values.put("question_id", record.questionId);
        values.put("unit_id", record.assessmentId);
        values.put("position", record.position);
        values.put("time", record.time);
        values.put("state_time", record.stateTime);
        getDatabase(context).replace("question_progress", null, values);
    }

    /** Removes the answers and selections made under the assessment; the run's places stay. */
    public static void clearAnswerRecords(Context context, long assessmentId) {
        // The answer_record rows for the unit are deleted, which resets ANSWER_STATE to 0 for its
        // questions. The progress rows are then updated rather than deleted, so position, time and
        // state_time survive.
        SQLiteDatabase db = getDatabase(context);
        String[] unit = {String.valueOf(assessmentId)};
        db.delete("answer_record", "unit_id = ?", unit);
        ContentValues values = new ContentValues();
        values.put("answer_id", 0);
        db.update("question_progress", values, "unit_id = ?", unit);
    }

    /** Questions answered correctly, under any unit. */
    public static int getCorrectCount(Context context) {
        // DISTINCT counts a question once even when it has state 5 records under several units or
        // for several answers.
        return count(context, "SELECT COUNT(DISTINCT a.question_id) FROM answer_record r"
                + " JOIN answer a ON a.id = r.answer_id WHERE r.state = 5");
    }

    /** Questions answered incorrectly and, under any unit, never correctly. */
    public static int getIncorrectCount(Context context) {
        // A question answered with state 6 under unit 3 but with state 5 under unit 0 is left out
        // by the NOT IN subquery.
        return count(context, "SELECT COUNT(DISTINCT a.question_id) FROM answer_record r"
                + " JOIN answer a ON a.id = r.answer_id WHERE r.state = 6 AND a.question_id NOT IN"
                + " (SELECT c.question_id FROM answer_record s JOIN answer c ON c.id = s.answer_id WHERE s.state = 5)");
    }

    /** {total, average} of the time saved on answered questions. */
    public static long[] getTimeTotals(Context context) {
        // Only progress rows whose question has a state 5 or 6 record under the same unit are
        // summed. The JOIN drops rows whose question no longer exists.
        long[] sumAndCount = numbers(context, "SELECT IFNULL(SUM(p.state_time), 0), COUNT(*) FROM question_progress p"
                + " JOIN question q ON q.id = p.question_id WHERE EXISTS (" + ANSWERED + " AND r.unit_id = p.unit_id)");
        // The average is integer division, guarded against zero rows. For example, 90,000 ms over
        // 4 rows gives {90000, 22500}, and no rows gives {0, 0}.
        return new long[]{sumAndCount[0], sumAndCount[1] > 0 ? sumAndCount[0] / sumAndCount[1] : 0};
    }

    // ---- lessons ----

    public static LessonProgress getLessonProgress(Context context, long lessonId) {
        // Returns null rather than an empty progress when the lesson has no saved row.
        try (Cursor cursor = query(context, "SELECT time_spent, progress FROM lesson_progress WHERE lesson_id = ?", lessonId)) {
            if (!cursor.moveToFirst()) return null;
            LessonProgress progress = new LessonProgress();
            progress.lessonId = lessonId;
            progress.timeSpent = cursor.getLong(0);
            progress.progress = cursor.getFloat(1);
            return progress;
        }
    }

    /**
     * REPLACE on lesson_id keeps one row per lesson and overwrites both values.
     */
    public static void saveLessonProgress(Context context, LessonProgress progress) {
        ContentValues values = new ContentValues();
        values.put("lesson_id", progress.lessonId);
        values.put("time_spent", progress.timeSpent);
        values.put("progress", progress.progress);
        getDatabase(context).replace("lesson_progress", null, values);
    }

    /** The mean progress, 0 to 100, of the unit's lessons, or of all lessons for unit 0. */
    public static float getUnitCompletion(Context context, long unitId) {
        // The bound id is text, so it is cast before comparing with 0; otherwise text "0" would
        // not equal the integer 0. The LEFT JOIN makes lessons with no progress count as 0, so
        // progress of 100 and no row gives 50.
        try (Cursor cursor = query(context, "SELECT AVG(IFNULL(p.progress, 0)) FROM lesson l"
                + " LEFT JOIN lesson_progress p ON p.lesson_id = l.id"
                + " WHERE CAST(?1 AS INTEGER) = 0 OR l.unit_id = ?1", unitId)) {
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0;
        }
    }

    /** {total, average} of the reading time over all lessons. */
    public static long[] getStudyTotals(Context context) {
        // Lessons with no progress count as 0 in the average. Lessons with 600 and 300 and one
        // with no row give a total of 900 and an average of 300.
        return numbers(context, "SELECT IFNULL(SUM(p.time_spent), 0), IFNULL(AVG(IFNULL(p.time_spent, 0)), 0)"
                + " FROM lesson l LEFT JOIN lesson_progress p ON p.lesson_id = l.id");
    }
}
