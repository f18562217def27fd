package com.ixbelor.shanshanpendi.protocol;

import static org.junit.Assert.assertEquals;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ElementHelperTest {

    /** A dictionary list fetched once is kept: the second lookup of its code is answered from the database. */
    @Test
    public void secondLookupOfACodeIsAnsweredWithoutARequest() {
        BackendStandIn server = TestBackend.start("{'base/getTypeElementListByCode':{'data':["
                + "{'typeCode':'scopecode','elementcode':'S1','elementname':'药品零售'}]}}");
        ElementHelper helper = new ElementHelper();
        // The action type is set before the first lookup.
        helper.setActionType(ElementHelper.ACTION_TYPE.IFT_GET_ELEMENT_LIST);
        helper.getElementList("scopecode");

        assertEquals("药品零售", helper.getElementList("scopecode").get(0).getElementname());
        // Two lookups and exactly one request means the second lookup was served from the kept
        // list.
        assertEquals(1, server.requests("base/getTypeElementListByCode").size());
    }
}
