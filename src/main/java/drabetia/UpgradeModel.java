package drabetia;

/**
 * Levels of the home page's elements (1 person, 2 house, 3 pet) and their upgrades.
 */
public class UpgradeModel {

    public static class LevelInfo {
        public int type;
        public int level;
        /** The level added to the games' rewards. */
        public int levelAddition;
        /** The level the player must have passed to reach it. */
        public int levelLimit;
        public String headUrl;
        public String bodyUrl;
        public String imageUrl;
    }

    public static class UpgradeState {
        public int type;
        public boolean canUpgrade;
        /** The next level. */
        public LevelInfo levelInfo;
    }
}
