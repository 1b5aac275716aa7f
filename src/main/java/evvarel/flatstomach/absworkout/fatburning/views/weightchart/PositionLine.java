package evvarel.flatstomach.absworkout.fatburning.views.weightchart;

/** A vertical separator at one x slot of the weight chart, with the label drawn beside it. */
public class PositionLine {
    private final int x;
    private String label = "";
    private int lineColor;
    private int labelColor;

    public PositionLine(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }
}
