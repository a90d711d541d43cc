package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A Serialization helper for the PositionLocation class with a default
 * constructor and implementing Externalizable.
 * 
 */
public class LocationSerialHelper implements Externalizable {

	/**
	 * The PositionLocation object managed by this class instance
	 */
	private PositionLocation word;

	/**
	 * Default constructor intializes the internal object to default values. Use
	 * the {@link #readExternal(ObjectInput)} method to assign new values.
	 */
	public LocationSerialHelper() {
		// Gives readData an object to fill. Fields are reset so only stream values end up set.
		final LocationAndroidImpl location = new LocationAndroidImpl("");
		location.reset();
		word = new PositionLocation(location);
	}

	/**
	 * Constructor intializes the internal object to input value. Use the
	 * {@link #readExternal(ObjectInput)} method to assign new values.
	 */
	public LocationSerialHelper(final PositionLocation position) {
		this.word = position;
	}

	/**
	 * Accessor for the managed {@link PositionLocation}
	 */
	public PositionLocation location() {
		return word;
	}

	/**
	 * Implements
	 * {@link java.io.Externalizable#readExternal(ObjectInput objectinput)}
	 * 
	 * @see java.io.Externalizable#readExternal(ObjectInput objectinput)
	 */
	@Override
	public void readExternal(final ObjectInput objectinput)
			throws IOException, ClassNotFoundException {
		readData(objectinput);
	}

	/**
	 * Implements
	 * {@link java.io.Externalizable#writeExternal(ObjectOutput objectoutput)}
	 * 
	 * @see java.io.Externalizable#writeExternal(ObjectOutput objectoutput)
	 */
	@Override
	public void writeExternal(final ObjectOutput objectoutput)
			throws IOException {
		writeData(objectoutput);
	}

	/**
	 * Utility method to read {@link PositionLocation} object from data stream
	 */
	public void readData(final DataInput datainput) throws IOException,
			EOFException {
		// Wire order must match writeData exactly. Accuracy, altitude, bearing and speed are each
		// preceded by a presence flag. Latitude, longitude, provider, time and zone offset are
		// always present.
		if (datainput.readBoolean()) {
			// Absent optional fields are not cleared. Reading into a used helper keeps their
			// earlier values.
			word.location().setAccuracy(datainput.readFloat());
		}
		if (datainput.readBoolean()) {
			word.location().setAltitude(datainput.readDouble());
		}
		if (datainput.readBoolean()) {
			word.location().setBearing(datainput.readFloat());
		}
		word.location().setLatitude(datainput.readDouble());
		word.location().setLongitude(datainput.readDouble());
		word.location().setProvider(datainput.readUTF());
		if (datainput.readBoolean()) {
			word.location().setSpeed(datainput.readFloat());
		}
		word.location().setTime(datainput.readLong());
		word.setTimeZoneOffset(datainput.readInt());
	}

	/**
	 * Utility method to write {@link PositionLocation} to data stream
	 */
	public void writeData(final DataOutput dataoutput) throws IOException {
		// Example: a location with only accuracy writes true, float, false, false, double, double,
		// UTF string, false, long, int.
		dataoutput.writeBoolean(word.location().hasAccuracy());
		if (word.location().hasAccuracy()) {
			dataoutput.writeFloat(word.location().getAccuracy());
		}
		dataoutput.writeBoolean(word.location().hasAltitude());
		if (word.location().hasAltitude()) {
			dataoutput.writeDouble(word.location().getAltitude());
		}
		dataoutput.writeBoolean(word.location().hasBearing());
		if (word.location().hasBearing()) {
			dataoutput.writeFloat(word.location().getBearing());
		}
		dataoutput.writeDouble(word.location().getLatitude());
		dataoutput.writeDouble(word.location().getLongitude());
		// writeUTF throws on a null provider, so a provider must be set before writing.
		dataoutput.writeUTF(word.location().getProvider());
		dataoutput.writeBoolean(word.location().hasSpeed());
		if (word.location().hasSpeed()) {
			dataoutput.writeFloat(word.location().getSpeed());
		}

		dataoutput.writeLong(word.location().getTime());
		dataoutput.writeInt(word.timeZoneOffset());
	}

}
