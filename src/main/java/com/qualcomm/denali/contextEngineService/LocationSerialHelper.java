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
	private PositionLocation position;

	/**
	 * Default constructor intializes the internal object to default values. Use
	 * the {@link #readExternal(ObjectInput)} method to assign new values.
	 */
	public LocationSerialHelper() {
		// Gives readData an object to fill. Fields are reset so only stream values end up set.
		final LocationAndroidImpl location = new LocationAndroidImpl("");
		location.reset();
		position = new PositionLocation(location);
	}

	/**
	 * Constructor intializes the internal object to input value. Use the
	 * {@link #readExternal(ObjectInput)} method to assign new values.
	 */
	public LocationSerialHelper(final PositionLocation position) {
		this.position = position;
	}

	/**
	 * Accessor for the managed {@link PositionLocation}
	 */
	public PositionLocation location() {
		return position;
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
			position.location().setAccuracy(datainput.readFloat());
		}
		if (datainput.readBoolean()) {
			position.location().setAltitude(datainput.readDouble());
		}
		if (datainput.readBoolean()) {
			position.location().setBearing(datainput.readFloat());
		}
		position.location().setLatitude(datainput.readDouble());
		position.location().setLongitude(datainput.readDouble());
		position.location().setProvider(datainput.readUTF());
		if (datainput.readBoolean()) {
			position.location().setSpeed(datainput.readFloat());
		}
		position.location().setTime(datainput.readLong());
		position.setTimeZoneOffset(datainput.readInt());
	}

	/**
	 * Utility method to write {@link PositionLocation} to data stream
	 */
	public void writeData(final DataOutput dataoutput) throws IOException {
		// Example: a location with only accuracy writes true, float, false, false, double, double,
		// UTF string, false, long, int.
		dataoutput.writeBoolean(position.location().hasAccuracy());
		if (position.location().hasAccuracy()) {
			dataoutput.writeFloat(position.location().getAccuracy());
		}
		dataoutput.writeBoolean(position.location().hasAltitude());
		if (position.location().hasAltitude()) {
			dataoutput.writeDouble(position.location().getAltitude());
		}
		dataoutput.writeBoolean(position.location().hasBearing());
		if (position.location().hasBearing()) {
			dataoutput.writeFloat(position.location().getBearing());
		}
		dataoutput.writeDouble(position.location().getLatitude());
		dataoutput.writeDouble(position.location().getLongitude());
		// writeUTF throws on a null provider, so a provider must be set before writing.
		dataoutput.writeUTF(position.location().getProvider());
		dataoutput.writeBoolean(position.location().hasSpeed());
		if (position.location().hasSpeed()) {
			dataoutput.writeFloat(position.location().getSpeed());
		}

		dataoutput.writeLong(position.location().getTime());
		dataoutput.writeInt(position.timeZoneOffset());
	}

}
