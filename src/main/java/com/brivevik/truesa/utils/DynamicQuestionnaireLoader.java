/*
 * Builds a questionnaire model from a JSON string held in the questionnaire cache.
 * loadQuestionnaire fetches the string and hands it to parseQuestionnaire, which walks the
 * sections, and parseSection walks each section's questions through parseQuestion. parseQuestion
 * calls itself for nested follow-ups. Any exception raised while fetching or parsing is logged,
 * and the caller gets null instead of a partial object.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brivevik.truesa.model.site_condition_reporting.DynamicQuestion;
import com.brivevik.truesa.model.site_condition_reporting.DynamicQuestionnaire;
import com.brivevik.truesa.model.site_condition_reporting.QuestionnaireSection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DynamicQuestionnaireLoader {

    private static final String TAG = "DynamicQuestionnaireLoader";
    private static final String QUESTIONNAIRE_FILE = "site_condition_reporting.json"; // Name of the JSON file in assets folder

    /**
     * Loads the dynamic questionnaire JSON from the cache and maps it to a DynamicQuestionnaire object.
     */
    public static DynamicQuestionnaire loadQuestionnaire(Context context) {
        try {
            // A cached value that is not a String fails the cast and returns null through the
            // catch. A missing entry makes Gson return null for a null input, so the first field
            // lookup throws and is caught the same way.
            String jsonData = (String)CacheService.getQNCacheInstance(context).get(CacheService.cache_key_site_condition_reporting);
            return parseQuestionnaire(jsonData);
        } catch (Exception e) {
            Log.e(TAG, "Error loading questionnaire: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads the JSON data from the asset folder.
     */
    private static String loadJSONFromAsset(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        // The buffer is sized from available(), and one read call fills it before the bytes are
        // decoded as UTF-8.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, StandardCharsets.UTF_8);
    }

    /**
     * Parses the JSON string into a DynamicQuestionnaire object using Gson.
     */
    private static DynamicQuestionnaire parseQuestionnaire(String jsonData) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonData, JsonObject.class);

        // Extracting the questionnaire title and sections
        String questionnaireTitle = jsonObject.get("questionnaireTitle").getAsString();
        JsonArray sectionsArray = jsonObject.getAsJsonArray("sections");
        List<QuestionnaireSection> sections = new ArrayList<>();

        // Parsing the sections
        for (JsonElement sectionElement : sectionsArray) {
            JsonObject sectionObject = sectionElement.getAsJsonObject();
            QuestionnaireSection section = parseSection(sectionObject);
            sections.add(section);
        }

        return new DynamicQuestionnaire(questionnaireTitle, sections);
    }

    /**
     * Parses a section of the questionnaire.
     */
    private static QuestionnaireSection parseSection(JsonObject sectionObject) {
        // "sectionId", "name" and "questions" must each be present, for the same reason as the
        // top-level keys.
        String sectionId = sectionObject.get("sectionId").getAsString();
        String name = sectionObject.get("name").getAsString();
        JsonArray questionsArray = sectionObject.getAsJsonArray("questions");
        List<DynamicQuestion> questions = new ArrayList<>();

        // Parsing the questions in the section
        for (JsonElement questionElement : questionsArray) {
            JsonObject questionObject = questionElement.getAsJsonObject();
            DynamicQuestion question = parseQuestion(questionObject);
            questions.add(question);
        }

        return new QuestionnaireSection(sectionId, name, questions);
    }

    /**
     * Parses an individual question from the questionnaire.
     */
    private static DynamicQuestion parseQuestion(JsonObject questionObject) {
        String questionId = questionObject.get("questionId").getAsString();
        String text = questionObject.get("text").getAsString();
        String type = questionObject.get("type").getAsString();
        // A question without an "options" key keeps null. An empty "options" array gives an empty
        // list, so callers can tell the two cases apart.
        List<String> options = null;

        // Parsing options (if available)
        if (questionObject.has("options")) {
            JsonArray optionsArray = questionObject.getAsJsonArray("options");
            options = new ArrayList<>();
            for (JsonElement option : optionsArray) {
                options.add(option.getAsString());
            }
        }

        // Parsing optional fields
        boolean required = questionObject.has("required") ? questionObject.get("required").getAsBoolean() : false;
        String requiresPhotoIf = questionObject.has("requiresPhotoIf") ? questionObject.get("requiresPhotoIf").getAsString() : null;
        boolean requiresPhoto = questionObject.has("requiresPhoto") ? questionObject.get("requiresPhoto").getAsBoolean() : false;
        String notes = questionObject.has("notes") ? questionObject.get("notes").getAsString() : null;
        String showIf = questionObject.has("showIf") ? questionObject.get("showIf").getAsString() : null;

        // Parsing follow-up questions
        List<DynamicQuestion> followUps = null;
        if (questionObject.has("followUps")) {
            JsonArray followUpsArray = questionObject.getAsJsonArray("followUps");
            followUps = new ArrayList<>();
            for (JsonElement followUpElement : followUpsArray) {
                JsonObject followUpObject = followUpElement.getAsJsonObject();
                // Follow-ups can nest to any depth, and each one must carry the same required keys
                // as a top-level question.
                DynamicQuestion followUpQuestion = parseQuestion(followUpObject); // Recursively parse follow-up questions
                followUps.add(followUpQuestion);
            }
        }

        // The arguments follow the DynamicQuestion constructor's parameter order, so the two
        // booleans and the string fields must not be swapped.
        return new DynamicQuestion(questionId, text, type, options, required, requiresPhotoIf, requiresPhoto, notes, showIf, followUps);
    }
}
