package com.sollavik.focus.director;

/**
 * Empty marker class.
 */
class EmptyMarker 
{
}
