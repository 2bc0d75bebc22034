/*
 * Writes a user survey as a comment, a questions array of type-and-answer pairs, and the survey
 * class's static object id and version, and reads the comment and questions back. Each question
 * element is turned into a concrete Question subclass chosen by its type label, with the integer
 * answer resolved through that subclass; build then creates the UserSurvey from the comment and
 * the list.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class UserSurveyAdapter extends JsonAdapter {
    private String  comment   = null;
    private List<Question> questions = null;

    /**
     * Each question is written as an object with its type label and integer answer, the same two
     * names readField expects; objectId and objectVersion come from UserSurvey statics, not from
     * the instance.
     */
    public static void write(JsonWriter writer, UserSurvey userSurvey) throws JsonException, IOException {
        writer.field("comment", userSurvey.comment);
            writer.beginArray("questions");
            for(Question question : userSurvey.questions) {
                writer.beginObject();
                        writer.field("questionType", question.getType().label);
                        writer.field("answerInt", question.getAnswer().getValue());
                writer.endObject();
            }
            writer.endArray();
            writer.field("objectId", UserSurvey.objectId);
            writer.field("objectVersion", UserSurvey.objectVersion.toString());
    }

    @Override
    public final JsonModel build() throws SLIndoorLocationException {
        return new UserSurvey(comment, questions);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (comment == null)
            throw new SLMissingJsonFieldException("comment object is missing");
        if (questions == null)
            throw new SLMissingJsonFieldException("questions object is missing");
    }

    @Override
    public final void write(JsonWriter writer, JsonModel model) throws JsonException, IOException {
        write(writer, (UserSurvey) model);
    }

    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        // Declared once per readField call, so a question type carries over from one array element
        // to the next, and within an element questionType must come before answerInt; an answerInt
        // before any questionType in the array throws.
        QuestionType type = null;

        if (name == null) {
            return false;
        }

        switch (name) {
            case "comment":
                comment = reader.nextString();
                break;

            case "questions":
                questions = new ArrayList<>();
                // Outer loop runs per array element until next returns END_ARRAY; inner loop
                // handles each name and value until peek reports END_OBJECT.
                while (reader.next() != JsonToken.END_ARRAY) {
                    while (reader.peek() != JsonToken.END_OBJECT) {
                        String fieldName = reader.nextName();
                        // move on to the field's value
                        reader.peek();
                        if (fieldName == null) {
                            reader.skipValue();
                            continue;
                        }

                        Question question = null;
                        switch (fieldName) {
                            // Labels match case-insensitively; an unrecognised label becomes
                            // UNKNOWN instead of failing the whole survey.
                            case "questionType":
                                try {
                                    type = QuestionType.fromLabel(reader.nextString());
                                } catch (IllegalArgumentException e) {
                                    type = QuestionType.UNKNOWN;
                                }
                                break;
                            case "answerInt":
                                if (type == null) {
                                    throw new SLIndoorLocationException("type field is missing!");
                                }
                                // Known types build their question from the integer; for
                                // POSITIONING_PERFORMANCE a value outside PositioningAnswer
                                // throws. UNKNOWN answers are skipped, so that element adds no
                                // question.
                                switch (type) {
                                    case FOLLOWED_DEFINED_PATH:
                                        question = new FollowedPathQuestion(reader.nextInt());
                                        break;
                                    case POSITIONING_PERFORMANCE:
                                        question = new PositioningPerformanceQuestion(reader.nextInt());
                                        break;
                                    default:
                                        reader.skipValue();
                                }
                                if (question != null) {
                                    questions.add(question);
                                }
                                break;
                            default:
                                // Unexpected names inside an element are skipped.
                                reader.skipValue();
                        }
                    }
                }

                break;
            // Top-level names such as objectId and objectVersion land here and return false.
            default:
                return false;
        }
        return true;
    }
}
