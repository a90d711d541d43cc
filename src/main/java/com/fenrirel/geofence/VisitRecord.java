package com.fenrirel.geofence;

/**
 * Element type of the "visits" container that MapperRegistry registers for Visit; it has no fields of its own.
 */
public class VisitRecord {
}
