/*
 * Builds an in-memory ReportIssue by hand, with fixed user, reference and site identifiers and six
 * questions. Each question is a QuestionAnswers whose options are Answer objects: the option label
 * goes in setQuestion, a "yes" or "no" goes in setAnswer, and some options also get an image
 * string. Nothing is read from or written to storage or the network.
 */
package com.brivevik.truesa.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Main {
    // Builds a sample report issue filled with fixed test answers.
    public static ReportIssue getReportIssue(){
        // A new ReportIssue and new child objects are created on every call, so callers can modify
        // the result without affecting later calls.
        ReportIssue reportIssue = new ReportIssue();
        reportIssue.setUserId("1233-3333-333");
        reportIssue.setRemedyRefNumber("TAS0N0001000003");
        reportIssue.setSiteID("955244");

        // A HashSet keeps no insertion order, so the six questions may come back in a different
        // order from the one they are added in below.
        Set<QuestionAnswers> questionAnswers = new HashSet<>();

        // Two options, and only "Forced" is answered "yes".
        QuestionAnswers quesWeight = new QuestionAnswers();
        quesWeight.setQuestion("Was the entry forced/unforced");
        List<Answer> ansList = new ArrayList<>();

        Answer answerForced = new Answer();
        answerForced.setQuestion("Forced");
        answerForced.setAnswer("yes");
        ansList.add(answerForced);

        Answer answerUnforced = new Answer();
        answerUnforced.setQuestion("Unforced");
        answerUnforced.setAnswer("no");
        ansList.add(answerUnforced);
        quesWeight.setAnswers(ansList);

        // Four mast options, and only "Other" is answered "yes".
        QuestionAnswers quesLatching = new QuestionAnswers();
        quesLatching.setQuestion("Mast type");
        List<Answer> ansList2 = new ArrayList<>();
        Answer answerMonopole = new Answer();
        answerMonopole.setQuestion("Monopole");
        answerMonopole.setAnswer("no");
        ansList2.add(answerMonopole);
        Answer answerLattice = new Answer();
        answerLattice.setQuestion("Lattice");
        answerLattice.setAnswer("no");
        ansList2.add(answerLattice);
        Answer answerRooftop = new Answer();
        answerRooftop.setQuestion("Rooftop");
        answerRooftop.setAnswer("no");
        ansList2.add(answerRooftop);
        Answer answerOther = new Answer();
        answerOther.setQuestion("Other");
        answerOther.setAnswer("yes");
        ansList2.add(answerOther);
        quesLatching.setAnswers(ansList2);

        // Of the three items, the two answered "yes" carry an image string, and "Company Property"
        // (answered "no") has none.
        QuestionAnswers quesNaturalAnchors = new QuestionAnswers();
        quesNaturalAnchors.setQuestion("Were any items damaged?");
        List<Answer> naturalAnchorsAns = new ArrayList<>();
        Answer answerRaptor = new Answer();
        answerRaptor.setQuestion("Raptor");
        answerRaptor.setAnswer("yes");
        answerRaptor.setBase64ImageString("abcd");
        naturalAnchorsAns.add(answerRaptor);
        Answer answerCableEnclousure = new Answer();
        answerCableEnclousure.setQuestion("Cable Enclosure");
        answerCableEnclousure.setAnswer("yes");
        answerCableEnclousure.setBase64ImageString("abcd");
        naturalAnchorsAns.add(answerCableEnclousure);
        Answer answerCompanyProperty = new Answer();
        answerCompanyProperty.setQuestion("Company Property");
        answerCompanyProperty.setAnswer("no");
        naturalAnchorsAns.add(answerCompanyProperty);
        quesNaturalAnchors.setAnswers(naturalAnchorsAns);

        // This list and the one for recovered items use the same two labels and the same pattern:
        // "AC Power Cable" is "yes" with an image string, and "Aircon" is "no" without one.
        QuestionAnswers quesArtificialAnchors = new QuestionAnswers();
        quesArtificialAnchors.setQuestion("Were any items stolen?");
        List<Answer> artificialAnchorsAns = new ArrayList<>();
        Answer answerActive = new Answer();
        answerActive.setQuestion( "AC Power Cable");
        answerActive.setAnswer("yes");
        answerActive.setBase64ImageString("abcd");
        artificialAnchorsAns.add(answerActive);
        Answer answerNotActive = new Answer();
        answerNotActive.setQuestion("Aircon");
        answerNotActive.setAnswer("no");
        artificialAnchorsAns.add(answerNotActive);
        quesArtificialAnchors.setAnswers(artificialAnchorsAns);

        QuestionAnswers quesBarbsAwayFromWork = new QuestionAnswers();
        quesBarbsAwayFromWork.setQuestion("Were any items recovered?");
        List<Answer> barbsAwayFromWorkAns = new ArrayList<>();
        Answer answerAwayFromWorkActive = new Answer();
        answerAwayFromWorkActive.setQuestion( "AC Power Cable");
        answerAwayFromWorkActive.setAnswer("yes");
        answerAwayFromWorkActive.setBase64ImageString("abcd");
        barbsAwayFromWorkAns.add(answerAwayFromWorkActive);
        Answer answerAwayFromWorkNotActive = new Answer();
        answerAwayFromWorkNotActive.setQuestion("Aircon");
        answerAwayFromWorkNotActive.setAnswer("no");
        barbsAwayFromWorkAns.add(answerAwayFromWorkNotActive);
        quesBarbsAwayFromWork.setAnswers(barbsAwayFromWorkAns);

        // Both picture entries are answered "yes" and both carry an image string.
        QuestionAnswers quesPictures = new QuestionAnswers();
        quesPictures.setQuestion("Please take relevant pictures");
        List<Answer> picturesAns = new ArrayList<>();
        Answer picture1 = new Answer();
        picture1.setQuestion("Picture1");
        picture1.setAnswer("yes");
        picture1.setBase64ImageString("abcd");
        picturesAns.add(picture1);

        Answer picture2 = new Answer();
        picture2.setQuestion("Picture2");
        picture2.setAnswer("yes");
        picture2.setBase64ImageString("abcd");
        picturesAns.add(picture2);
        quesPictures.setAnswers(picturesAns);

        // The questions are added in this sequence, but as noted above the set does not preserve
        // it.
        questionAnswers.add(quesWeight);
        questionAnswers.add(quesLatching);
        questionAnswers.add(quesNaturalAnchors);
        questionAnswers.add(quesArtificialAnchors);
        questionAnswers.add(quesBarbsAwayFromWork);
        questionAnswers.add(quesPictures);

        // The whole set is handed to the report in one call, after every question has its answers
        // attached.
        reportIssue.setQuestionAnswers(questionAnswers);
        return reportIssue;
    }


}
