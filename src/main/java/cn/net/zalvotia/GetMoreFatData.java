package cn.net.zalvotia;

/**
 * Works out MoreFatData from sex (1 male, 2 female), height (cm), weight (kg), body-fat rate,
 * muscle rate and protein rate (%). The standard weight is the one at BMI 22; the grade follows
 * how far the weight is from it: below -20 % UNDER, below -10 % THIN, up to +10 % NORMAL, up to
 * +20 % OVER, above FAT.
 */
public class GetMoreFatData {

    public static MoreFatData getMoreFatData(int sex, int height, double weight, double bfr, double rom, double pp) {
        double meters = height / 100.0;
        double standardWeight = 22 * meters * meters;
        double fat = weight * bfr / 100;
        double degree = standardWeight > 0 ? (weight - standardWeight) / standardWeight : 0;
        MoreFatData.FatLevel level;
        if (degree < -0.2) {
            level = MoreFatData.FatLevel.UNDER;
        } else if (degree < -0.1) {
            level = MoreFatData.FatLevel.THIN;
        } else if (degree <= 0.1) {
            level = MoreFatData.FatLevel.NORMAL;
        } else if (degree <= 0.2) {
            level = MoreFatData.FatLevel.OVER;
        } else {
            level = MoreFatData.FatLevel.FAT;
        }
        return new MoreFatData(standardWeight, weight - standardWeight, fat, weight - fat,
                weight * rom / 100, weight * pp / 100, level);
    }
}
