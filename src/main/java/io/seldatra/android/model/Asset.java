package io.seldatra.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Base of every stored item that screens pass to each other in arguments: its id, name and
 * content. Subclasses write their own fields after these and read them back in the same order.
 */
public class Asset implements Parcelable {

    public long id;
    public String name;
    public String content;

    public Asset() {}

    protected Asset(Parcel in) {
        id = in.readLong();
        name = in.readString();
        content = in.readString();
    }

    protected static <T extends Asset> Creator<T> creator(Function<Parcel, T> reader, IntFunction<T[]> arrays) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return reader.apply(in);
            }

            @Override
            public T[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }

    public static final Creator<Asset> CREATOR = creator(Asset::new, Asset[]::new);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", name=" + name + "}";
    }
}
