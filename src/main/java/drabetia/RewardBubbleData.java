package drabetia;

/**
 * The home page's reward bubbles, saved as JSON under RANDOM_REWARD_DATA.
 */
public class RewardBubbleData {

    public static class RewardBubble {
        /** Slot 0 to 3. */
        public int position;
        /** 1 coins, 2 red packet. */
        public int type;
        public int amount;
    }
}
