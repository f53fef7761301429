/* Stand-in for the mtop SDK's marker of request/response data objects
 * (mtopsdk.mtop.domain.IMTOPDataObject). */
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
