/*
 * Uses International, unchanged, as this app's application class.
 */
package fo.vnexpress.eng;

import base.eng.vnexpress.International;

public class InstanceApp extends International {
}
