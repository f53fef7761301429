/* Stand-in for the mtop SDK's request signer that the callers install into MtopConfig.M. The
 * server stand-in checks no signature, so it signs nothing. */
package mtopsdk.framework.b.a;

public class b {
}
