/*
 * Builds, once at class load, a map from postcode area codes to the town or district each is named
 * after, held in a public static field. The 124 pairs are listed in alphabetical order of code,
 * with index comments from 00 to 123. Every code is one or two upper-case letters, and none
 * repeats.
 */
package unnamed;

import java.util.Map;

public abstract class PostcodeAreas {

    /**
     * This is a raw Map keyed by the code String, with the area name as value. String keys compare
     * case-sensitively, so a lookup needs the upper-case code, such as "NW" and not "nw".
     */
    public static final Map areas;

    /**
     * The static initializer runs before the class is first used, so areas is filled before any
     * reader sees it.
     */
    static
    {
        // One-letter and two-letter codes are separate keys, so a caller must take the whole
        // letter run before the digits. "B1" looks up "B" for Birmingham, while "BA1" looks up
        // "BA" for Bath; taking only the first letter of "BA1" would give Birmingham. Values
        // repeat: EC and WC both map to "Central London", so a name does not identify a single
        // code. Eight codes, E, EC, N, NW, SE, SW, W and WC, map to parts of London rather than
        // separate towns.
        areas = MapUtils.mapOf(new Pair[]{
                /* 00 */ new Pair("AB", "Aberdeen"),
                /* 01 */ new Pair("AL", "St Albans"),
                /* 02 */ new Pair("B", "Birmingham"),
                /* 03 */ new Pair("BA", "Bath"),
                /* 04 */ new Pair("BB", "Blackburn"),
                /* 05 */ new Pair("BD", "Bradford"),
                /* 06 */ new Pair("BH", "Bournemouth"),
                /* 07 */ new Pair("BL", "Bolton"),
                /* 08 */ new Pair("BN", "Brighton"),
                /* 09 */ new Pair("BR", "Bromley"),
                /* 10 */ new Pair("BS", "Bristol"),
                /* 11 */ new Pair("BT", "Belfast"),
                /* 12 */ new Pair("CA", "Carlisle"),
                /* 13 */ new Pair("CB", "Cambridge"),
                /* 14 */ new Pair("CF", "Cardiff"),
                /* 15 */ new Pair("CH", "Chester"),
                /* 16 */ new Pair("CM", "Chelmsford"),
                /* 17 */ new Pair("CO", "Colchester"),
                /* 18 */ new Pair("CR", "Croydon"),
                /* 19 */ new Pair("CT", "Canterbury"),
                /* 20 */ new Pair("CV", "Coventry"),
                /* 21 */ new Pair("CW", "Crewe"),
                /* 22 */ new Pair("DA", "Dartford"),
                /* 23 */ new Pair("DD", "Dundee"),
                /* 24 */ new Pair("DE", "Derby"),
                /* 25 */ new Pair("DG", "Dumfries"),
                /* 26 */ new Pair("DH", "Durham"),
                /* 27 */ new Pair("DL", "Darlington"),
                /* 28 */ new Pair("DN", "Doncaster"),
                /* 29 */ new Pair("DT", "Dorchester"),
                /* 30 */ new Pair("DY", "Dudley"),
                /* 31 */ new Pair("E", "East London"),
                /* 32 */ new Pair("EC", "Central London"),
                /* 33 */ new Pair("EH", "Edinburgh"),
                /* 34 */ new Pair("EN", "Enfield"),
                /* 35 */ new Pair("EX", "Exeter"),
                /* 36 */ new Pair("FK", "Falkirk"),
                /* 37 */ new Pair("FY", "Blackpool"),
                /* 38 */ new Pair("G", "Glasgow"),
                /* 39 */ new Pair("GL", "Gloucester"),
                /* 40 */ new Pair("GU", "Guildford"),
                /* 41 */ new Pair("GY", "Guernsey"),
                /* 42 */ new Pair("HA", "Harrow"),
                /* 43 */ new Pair("HD", "Huddersfield"),
                /* 44 */ new Pair("HG", "Harrogate"),
                /* 45 */ new Pair("HP", "Hemel Hempstead"),
                /* 46 */ new Pair("HR", "Hereford"),
                /* 47 */ new Pair("HS", "Outer Hebrides"),
                /* 48 */ new Pair("HU", "Hull"),
                /* 49 */ new Pair("HX", "Halifax"),
                /* 50 */ new Pair("IG", "Ilford"),
                /* 51 */ new Pair("IM", "Isle of Man"),
                /* 52 */ new Pair("IP", "Ipswich"),
                /* 53 */ new Pair("IV", "Inverness"),
                /* 54 */ new Pair("JE", "Jersey"),
                /* 55 */ new Pair("KA", "Kilmarnock"),
                /* 56 */ new Pair("KT", "Kingston"),
                /* 57 */ new Pair("KW", "Kirkwall"),
                /* 58 */ new Pair("KY", "Kirkcaldy"),
                /* 59 */ new Pair("L", "Liverpool"),
                /* 60 */ new Pair("LA", "Lancaster"),
                /* 61 */ new Pair("LD", "Llandrindod Wells"),
                /* 62 */ new Pair("LE", "Leicester"),
                /* 63 */ new Pair("LL", "Llandudno"),
                /* 64 */ new Pair("LN", "Lincoln"),
                /* 65 */ new Pair("LS", "Leeds"),
                /* 66 */ new Pair("LU", "Luton"),
                /* 67 */ new Pair("M", "Manchester"),
                /* 68 */ new Pair("ME", "Medway"),
                /* 69 */ new Pair("MK", "Milton Keynes"),
                /* 70 */ new Pair("ML", "Motherwell"),
                /* 71 */ new Pair("N", "North London"),
                /* 72 */ new Pair("NE", "Newcastle"),
                /* 73 */ new Pair("NG", "Nottingham"),
                /* 74 */ new Pair("NN", "Northampton"),
                /* 75 */ new Pair("NP", "Newport"),
                /* 76 */ new Pair("NR", "Norwich"),
                /* 77 */ new Pair("NW", "North West London"),
                /* 78 */ new Pair("OL", "Oldham"),
                /* 79 */ new Pair("OX", "Oxford"),
                /* 80 */ new Pair("PA", "Paisley"),
                /* 81 */ new Pair("PE", "Peterborough"),
                /* 82 */ new Pair("PH", "Perth"),
                /* 83 */ new Pair("PL", "Plymouth"),
                /* 84 */ new Pair("PO", "Portsmouth"),
                /* 85 */ new Pair("PR", "Preston"),
                /* 86 */ new Pair("RG", "Reading"),
                /* 87 */ new Pair("RH", "Redhill"),
                /* 88 */ new Pair("RM", "Romford"),
                /* 89 */ new Pair("S", "Sheffield"),
                /* 90 */ new Pair("SA", "Swansea"),
                /* 91 */ new Pair("SE", "South East London"),
                /* 92 */ new Pair("SG", "Stevenage"),
                /* 93 */ new Pair("SK", "Stockport"),
                /* 94 */ new Pair("SL", "Slough"),
                /* 95 */ new Pair("SM", "Sutton"),
                /* 96 */ new Pair("SN", "Swindon"),
                /* 97 */ new Pair("SO", "Southampton"),
                /* 98 */ new Pair("SP", "Salisbury"),
                /* 99 */ new Pair("SR", "Sunderland"),
                /* 100 */ new Pair("SS", "Southend"),
                /* 101 */ new Pair("ST", "Stoke"),
                /* 102 */ new Pair("SW", "South West London"),
                /* 103 */ new Pair("SY", "Shrewsbury"),
                /* 104 */ new Pair("TA", "Taunton"),
                /* 105 */ new Pair("TD", "Galashiels"),
                /* 106 */ new Pair("TF", "Telford"),
                /* 107 */ new Pair("TN", "Tonbridge"),
                /* 108 */ new Pair("TQ", "Torquay"),
                /* 109 */ new Pair("TR", "Truro"),
                /* 110 */ new Pair("TS", "Teesside"),
                /* 111 */ new Pair("TW", "Twickenham"),
                /* 112 */ new Pair("UB", "Southall"),
                /* 113 */ new Pair("W", "West London"),
                /* 114 */ new Pair("WA", "Warrington"),
                /* 115 */ new Pair("WC", "Central London"),
                /* 116 */ new Pair("WD", "Watford"),
                /* 117 */ new Pair("WF", "Wakefield"),
                /* 118 */ new Pair("WN", "Wigan"),
                /* 119 */ new Pair("WR", "Worcester"),
                /* 120 */ new Pair("WS", "Walsall"),
                /* 121 */ new Pair("WV", "Wolverhampton"),
                /* 122 */ new Pair("YO", "York"),
                /* 123 */ new Pair("ZE", "Shetland")
        });
    }
}
