package cn.net.zalvotia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Body composition from one weighing: masses from the rates, the grade from the standard weight. */
public class GetMoreFatDataTest {

    @Test
    public void massesComeFromTheRatesAndTheGradeFromTheDistanceToTheStandardWeight() {
        MoreFatData data = GetMoreFatData.getMoreFatData(1, 170, 68, 20, 40, 18);
        assertEquals(63.58, data.getStandardWeight(), 0.01);
        assertEquals(4.42, data.getControlWeight(), 0.01);
        assertEquals(13.6, data.getFat(), 1e-9);
        assertEquals(54.4, data.getRemoveFatWeight(), 1e-9);
        assertEquals(27.2, data.getMuscleMass(), 1e-9);
        assertEquals(12.24, data.getProtein(), 1e-9);
        assertEquals(MoreFatData.FatLevel.NORMAL, data.getFatLevel());

        assertEquals(MoreFatData.FatLevel.UNDER, GetMoreFatData.getMoreFatData(2, 170, 50, 0, 0, 0).getFatLevel());
        assertEquals(MoreFatData.FatLevel.THIN, GetMoreFatData.getMoreFatData(2, 170, 55, 0, 0, 0).getFatLevel());
        assertEquals(MoreFatData.FatLevel.OVER, GetMoreFatData.getMoreFatData(1, 170, 75, 0, 0, 0).getFatLevel());
        assertEquals(MoreFatData.FatLevel.FAT, GetMoreFatData.getMoreFatData(1, 170, 80, 0, 0, 0).getFatLevel());
    }
}
