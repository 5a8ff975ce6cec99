package crazy_idiom_10508;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's recall config: the behavior recall switch and the convention recalls, each with
 * its interval in hours and its message.
 */
public class CloudConfig {

    public Data data;

    public static class Data {
        @SerializedName("behavior_recall")
        public BehaviorRecall behaviorRecall;
        @SerializedName("convention_recalls")
        public List<ConventionRecall> conventionRecalls;
    }

    public static class BehaviorRecall {
        public String status;
    }

    public static class ConventionRecall {
        public int interval;
        @SerializedName("pop_message")
        public String popMessage;
    }
}
