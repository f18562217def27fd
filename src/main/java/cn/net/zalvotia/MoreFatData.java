package cn.net.zalvotia;

/**
 * Body composition worked out from one weighing (kg): standard weight, how far the weight is from
 * it, fat, lean, muscle and protein mass, and the weight grade.
 */
public class MoreFatData {

    public enum FatLevel {
        UNDER, THIN, NORMAL, OVER, FAT
    }

    private double standardWeight;
    private double controlWeight;
    private double fat;
    private double removeFatWeight;
    private double muscleMass;
    private double protein;
    private FatLevel fatLevel;

    MoreFatData(double standardWeight, double controlWeight, double fat, double removeFatWeight,
                double muscleMass, double protein, FatLevel fatLevel) {
        this.standardWeight = standardWeight;
        this.controlWeight = controlWeight;
        this.fat = fat;
        this.removeFatWeight = removeFatWeight;
        this.muscleMass = muscleMass;
        this.protein = protein;
        this.fatLevel = fatLevel;
    }

    public double getStandardWeight() {
        return standardWeight;
    }

    public double getControlWeight() {
        return controlWeight;
    }

    public double getFat() {
        return fat;
    }

    public double getRemoveFatWeight() {
        return removeFatWeight;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getProtein() {
        return protein;
    }

    public FatLevel getFatLevel() {
        return fatLevel;
    }
}
