// Stand-in for the body-fat scale SDK (zalvotia.net.cn.iweightlibrary, not served): one weight reading (kg).
package zalvotia.net.cn.iweightlibrary.entity;

public class WeightData {

    private final double weight;

    public WeightData(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }
}
