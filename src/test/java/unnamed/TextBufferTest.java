package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class TextBufferTest {

    @Test
    public void textSetCopiedAndSharedComesBackWhole() {
        TextBuffer buffer = new TextBuffer(new BufferRecycler());
        buffer.setText("-12.5e1");
        assertEquals("-12.5e1", buffer.asString());
        assertEquals(-125.0, buffer.toDouble(), 0.0);
        assertEquals(new BigDecimal("-12.5e1"), buffer.toBigDecimal());

        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            digits.append("1234567890");
        }
        char[] chars = digits.toString().toCharArray();
        buffer.setCopiedChars(chars, 0, 150);
        // more than the current buffer holds: the rest goes into a new segment
        buffer.setCopiedChars(chars, 0, chars.length);
        assertEquals(300, buffer.length());
        assertEquals(digits.toString(), buffer.asString());
        assertEquals(new BigDecimal(digits.toString()), buffer.toBigDecimal());
        assertEquals(digits.toString(), new String(buffer.getChars(), 0, buffer.length()));

        buffer.setSharedChars("x3.25y".toCharArray(), 1, 4);
        assertEquals(new BigDecimal("3.25"), buffer.toBigDecimal());
        assertEquals("3.25", buffer.asString());
        assertEquals(3.25, buffer.toDouble(), 0.0);
    }

    @Test
    public void textLongerThanTheSegmentCapKeepsAllItsChars() {
        TextBuffer buffer = new TextBuffer(new BufferRecycler());
        char[] chars = new char[300000];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ('0' + i % 10);
        }
        buffer.setCopiedChars(chars, 0, 10);
        // fills the current buffer; the rest, more than the 262144-char cap, goes into a new segment
        buffer.setCopiedChars(chars, 0, chars.length);
        assertEquals(new String(chars), buffer.asString());

        // the current buffer, already past the cap, still grows and keeps its chars
        int held = buffer.getCurrentLength();
        char[] grown = buffer.expandCurrentBuffer();
        assertEquals(held + 1, grown.length);
        assertEquals(new String(chars, chars.length - held, held), new String(grown, 0, held));
    }
}
