package app.parcel;

/** A writer and reader of numbered fields in a parcel. */
public abstract class ParcelBase {
    public abstract void endField();

    public abstract ParcelBase createSubParcel();

    public abstract String readString();

    public abstract boolean seekToField(int field);

    public abstract void startField(int field);
}
