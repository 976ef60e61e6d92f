/*
 * Adapts a JsonValueWriter to ValueWriter for one value type chosen by kind: 0 writes Strings, and
 * any other kind writes Booleans.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriterAdapter implements ValueWriter {
    public final int kind;
    public ValueWriterAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void write(Object object, Object valueWriter) throws IOException{
        switch(this.kind){
            case 0:
                // A value of the wrong type, or a valueWriter that is not a JsonValueWriter, fails
                // with ClassCastException.
                String value =(String) object;
                ((JsonValueWriter)valueWriter).writeString(value);
                break;
            default:
                Boolean value2 = (Boolean) object;
                ((JsonValueWriter)valueWriter).writeBoolean(value2);
        }
    }
}
