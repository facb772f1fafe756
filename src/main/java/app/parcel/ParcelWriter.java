/*
 * Stores numbered fields in one region of an Android Parcel and finds them again. startField and
 * endField bracket each write, so the field's size can be filled in once its data is written.
 * seekToField walks the size headers forward from currentPos and leaves the parcel at the found
 * field's data. createSubParcel nests a writer over the same parcel.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.ui.helper.UiHelper;

public class ParcelWriter extends ParcelBase {
  public int currentField;
  public int currentPos;
  public final int dataEnd;
  public final int dataStart;
  public final Parcel parcel;
  public final String prefix;
  public final SparseIntArray offsets;
  
  public ParcelWriter(Parcel parcel, int start, int end, String prefix) {
    this.offsets = new SparseIntArray();
    // -1 means no field is open yet, so the endField call inside the first startField does
    // nothing.
    this.currentField = -1;
    this.currentPos = 0;
    this.parcel = parcel;
    this.dataStart = start;
    this.dataEnd = end;
    this.currentPos = this.dataStart;
    this.prefix = prefix;
  }
  
  @Override
  public void endField() {
    if (this.currentField >= 0) {
        int i = this.offsets.get(this.currentField);
        int j = this.parcel.dataPosition();
        this.parcel.setDataPosition(i);
        // The size counts both header ints: a field started at 100 with 8 data bytes ends at 116,
        // so 16 is stored.
        this.parcel.writeInt(j - i);
        this.parcel.setDataPosition(j);
    }
  }
  
  @Override
  public ParcelBase createSubParcel() {
    Parcel parcel = this.parcel;
    int dataPosition = this.parcel.dataPosition();
    // Before any seek, currentPos still equals dataStart, so the child may run to dataEnd; after a
    // seek, the child ends where the found field ends.
    int end = this.currentPos == this.dataStart ? this.dataEnd : this.currentPos;
    return new ParcelWriter(parcel, dataPosition, end, UiHelper.appendAll(new StringBuilder(), this.prefix, "  "));
  }
  
  @Override
  public String readString() {
    return this.parcel.readString();
  }
  
  // Each field is stored as its length, its number, then its data.
  @Override
  public boolean seekToField(int fieldNr) {
    int fieldPos;
    for (;;) {
      // The scan never rewinds, so fields must be sought in stored order; once currentPos passes
      // dataEnd, every later search returns false.
      int pos = this.currentPos;
      if (pos >= this.dataEnd) {
        fieldPos = -1;
        break;
      }
      this.parcel.setDataPosition(pos);
      int fieldLen = this.parcel.readInt();
      int fieldNum = this.parcel.readInt();
      this.currentPos = (fieldLen + this.currentPos);
      if (fieldNum == fieldNr) {
        fieldPos = this.parcel.dataPosition();
        break;
      }
    }
    if (fieldPos == -1) {
      return false;
    }
    this.parcel.setDataPosition(fieldPos);
    return true;
  }
  
  // The length is written as 0 here and patched by endField.
  @Override
  public void startField(int fieldNr) {
    endField();
    this.currentField = fieldNr;
    this.offsets.put(fieldNr, this.parcel.dataPosition());
    this.parcel.writeInt(0);
    this.parcel.writeInt(fieldNr);
  }
}
