package com.garvotro.loc.location;

/** A path of the map that a position can be snapped to. */
public class Path {
}
