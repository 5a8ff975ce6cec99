/*
 * Holds one table row. Each column is set through its own setter, but only path and the two
 * answers can be read back.
 */
package drabetia;

/**
 * One row of the bundled guess-the-picture table newGuess: the picture (path, id) and its idiom.
 */
public class BarrierGuess {
    private int id;
    private int level;
    private String path;
    private String answer1;
    private String answer2;
    private String explain;
    private String provenance;

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * path locates the picture for this row, and getPath returns it exactly as set.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }
}
