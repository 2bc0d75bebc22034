/*
 * Checks the JSON codecs of the coordinate types. Each parse method reads fields from a JsonReader
 * that has already passed the opening brace, in any order, and skips unknown fields however deeply
 * they nest. When a required field is absent, parse throws SLMissingJsonFieldException naming that
 * field. Output written by toJson, wrapped into an object by RecordCodecTest.object, must parse
 * back to an equal value.
 */
package com.galtanor.slutilities.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

import unnamed.JsonReader;
import unnamed.JsonWriter;
import unnamed.RecordCodecTest;

public class CoordinateJsonTest {

    /**
     * Advances past the first token, the object's opening brace, so the returned reader sits where
     * the parse methods start reading fields.
     */
    private static JsonReader insideObject(String json) throws Exception {
        JsonReader r = new JsonReader(new StringReader(json));
        r.nextToken();
        return r;
    }

    @Test
    public void coordinatesParseSkippingUnknownFieldsAndWriteBack() throws Exception {
        SLCoordinate3D c3 = SLCoordinate3D.parse(insideObject(
                "{\"latitude\":41.0115,\"extra\":{\"a\":[1,{\"b\":2}]},\"longitude\":28.967,\"note\":\"x\",\"floorNr\":1}"));
        assertEquals(new SLCoordinate3D(41.0115, 28.967, new FloorNr(1)), c3);

        // Round trip: c3.toJson supplies the fields of an object built by RecordCodecTest.object,
        // and parsing that text must give back c3.
        assertEquals(c3, SLCoordinate3D.parse(insideObject(RecordCodecTest.object(new RecordCodecTest.Fields() {
            @Override
            public void write(JsonWriter w) throws Exception {
                c3.toJson(w);
            }
        }))));
        assertEquals(c3.toCoordinate2D(),
                SLCoordinate2D.parse(insideObject(RecordCodecTest.object(new RecordCodecTest.Fields() {
                    @Override
                    public void write(JsonWriter w) throws Exception {
                        c3.toCoordinate2D().toJson(w);
                    }
                }))));

        // Field order does not matter here: y comes before x, and the unknown array z is skipped.
        assertEquals(new SLPixelPoint2D(800, 560.5), SLPixelPoint2D.parse(insideObject("{\"y\":560.5,\"z\":[],\"x\":800}")));
    }

    @Test
    public void aMissingFieldIsNamed() throws Exception {
        String[][] cases = {
                {"{\"latitude\":41.0,\"floorNr\":1}", "longitude field is missing"},
                {"{\"latitude\":41.0,\"longitude\":28.9}", "floorNr field is missing"},
                {"{\"x\":1}", "y field is missing"},
        };
        for (String[] c : cases) {
            try {
                // Only the pixel-point case contains the letter x, which picks the parser;
                // latitude, longitude and floorNr contain no x.
                if (c[0].contains("x")) {
                    SLPixelPoint2D.parse(insideObject(c[0]));
                } else {
                    SLCoordinate3D.parse(insideObject(c[0]));
                }
                // Reached only if parse did not throw; the failure message is the input text.
                fail(c[0]);
            } catch (SLMissingJsonFieldException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
