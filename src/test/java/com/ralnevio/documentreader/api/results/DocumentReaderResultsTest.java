/*
 * Parses a fixed raw JSON result with DocumentReaderResults.fromRawResults and checks the typed
 * fields it exposes. A text lookup by field type gives the first value listed, so the Surname
 * field, which holds DOE and then D0E, reads as DOE.
 */
package com.ralnevio.documentreader.api.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderResultsTest {
    /**
     * Field type 8 carries two values with different sourceType, and their order decides which one
     * the lookup returns.
     */
    private static final String RAW = "{\"morePagesAvailable\":1,\"chipPage\":0,"
            + "\"documentType\":[{\"dType\":11,\"name\":\"Passport\"}],"
            + "\"textResult\":{\"fields\":["
            + "{\"fieldType\":8,\"fieldName\":\"Surname\",\"values\":[{\"value\":\"DOE\",\"sourceType\":3},{\"value\":\"D0E\",\"sourceType\":1}]},"
            + "{\"fieldType\":9,\"fieldName\":\"Given names\",\"values\":[{\"value\":\"JANE\",\"sourceType\":3}]}]}}";

    /** The scan results IDScanner reads: document type, pages, and the first value of each field type. */
    @Test
    public void rawResultsGiveTheFieldsByType() {
        DocumentReaderResults results = DocumentReaderResults.fromRawResults(RAW);

        assertEquals(RAW, results.rawResult);
        assertEquals(11, results.documentType.get(0).dType);
        assertEquals(1, results.morePagesAvailable);
        assertEquals("DOE", results.getTextFieldValueByType(8));
        assertEquals("JANE", results.getTextFieldValueByType(9));
        // Type 2 is not among the fields and the result has no graphics, so both lookups give null
        // instead of throwing.
        assertNull(results.getTextFieldValueByType(2));
        assertNull(results.getGraphicFieldImageByType(201));
        assertEquals(1, results.textResult.fields.get(0).values.get(1).sourceType);
    }

    @Test
    public void textThatIsNotAResultGivesNull() {
        // Text that is not JSON, and null itself, both give null rather than an exception.
        assertNull(DocumentReaderResults.fromRawResults("not json"));
        assertNull(DocumentReaderResults.fromRawResults(null));
    }
}
