/*
 * Declares an empty package-private class with no members.
 */
package com.sollavik.focus.common.notification;

class NotificationPlaceholder
{
}
