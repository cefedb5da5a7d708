package it.gallaren.reputation;

import java.util.Vector;

import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * The lookup server. Providers publish ("type_N", locality) here. For each ("search_request",
 * requester, "type_N") it sends the requester ("list_length", n) and ("list", 1..n, provider) for
 * every provider of that type other than the requester, and leaves the published tuples in place.
 */
public class SearchServerProcess extends KlavaProcess {

	private static final long serialVersionUID = 1L;

	public void executeProcess() throws KlavaException {
		while (true) {
			Locality requesterLoc = new PhysicalLocality();
			KString res_type = new KString();
			in(new Tuple(new KString("search_request"), requesterLoc, res_type), self);

			Vector<Locality> providers = new Vector<Locality>();
			Locality providerLoc = new PhysicalLocality();
			Tuple templ = new Tuple(res_type, providerLoc);
			templ.setHandleRetrieved(true);
			while (read_nb(templ, self)) {
				if (!providerLoc.equals(requesterLoc)) {
					providers.add(new PhysicalLocality(providerLoc));
				}
				templ.resetOriginalTemplate();
			}

			out(new Tuple(new KString("list_length"), new KInteger(providers.size())), requesterLoc);
			for (int j = 0; j < providers.size(); j++) {
				out(new Tuple(new KString("list"), new KInteger(j + 1), providers.get(j)), requesterLoc);
			}
		}
	}
}
