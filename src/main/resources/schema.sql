-- Tables of the station service (PostgreSQL). Per-station tables (pz_<code>_data, ...) are made by other programs.
SET client_min_messages = warning;

-- station links
CREATE TABLE IF NOT EXISTS lien_stations (
  idstation VARCHAR(255) NOT NULL,
  typestation BIGINT NOT NULL,
  idstationliee VARCHAR(255) NOT NULL,
  typestationliee BIGINT NOT NULL
);

-- users and their station rights
CREATE TABLE IF NOT EXISTS utilisateurs (
  login VARCHAR(255) PRIMARY KEY,
  admin VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS utilisateurs_stations (
  login VARCHAR(255) NOT NULL,
  typestation VARCHAR(255) NOT NULL,
  identifiant VARCHAR(255),
  modeselect VARCHAR(255) NOT NULL
);

-- qualitometers, networks, Sandre codes
CREATE TABLE IF NOT EXISTS qualitometres (
  codequalitometre DOUBLE PRECISION PRIMARY KEY,
  code VARCHAR(255) NOT NULL,
  nom VARCHAR(255),
  datecreation TIMESTAMP,
  datefermeture TIMESTAMP,
  x DOUBLE PRECISION,
  y DOUBLE PRECISION,
  typeprojection INTEGER,
  altitude DOUBLE PRECISION,
  commentaire TEXT,
  codecommune VARCHAR(255),
  designation VARCHAR(255),
  adresse VARCHAR(255),
  jobexecutionid INTEGER,
  loginmaj VARCHAR(255),
  datemaj TIMESTAMP
);
CREATE TABLE IF NOT EXISTS codes_sandre (
  champ VARCHAR(255) NOT NULL,
  code INTEGER NOT NULL,
  libelle VARCHAR(255),
  PRIMARY KEY (champ, code)
);
CREATE TABLE IF NOT EXISTS reseaux (
  codereseau INTEGER PRIMARY KEY,
  libelle VARCHAR(255),
  mnemonique VARCHAR(255),
  codesandre VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS lien_qualito_reseaux (
  codequalitometre DOUBLE PRECISION NOT NULL,
  codereseau DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP
);

-- piezometers

-- ades

-- reference

-- events
CREATE TABLE IF NOT EXISTS evenements_qualito (
  codequalitometre DOUBLE PRECISION NOT NULL,
  numero INTEGER NOT NULL,
  dateevenement TIMESTAMP,
  typeevenement VARCHAR(255),
  commentaires TEXT,
  PRIMARY KEY (codequalitometre, numero)
);
CREATE TABLE IF NOT EXISTS problemes (
  codeprobleme INTEGER PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS solutions (
  codesolution INTEGER PRIMARY KEY,
  libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS problemes_solutions (
  codeprobleme INTEGER NOT NULL,
  codesolution INTEGER NOT NULL,
  PRIMARY KEY (codeprobleme, codesolution)
);
CREATE TABLE IF NOT EXISTS seuils_analyses_stations (
  codestation DOUBLE PRECISION NOT NULL,
  codeseuil INTEGER NOT NULL,
  PRIMARY KEY (codestation, codeseuil)
);
CREATE TABLE IF NOT EXISTS indicateurs_qualite (
  codestation DOUBLE PRECISION NOT NULL,
  codeseuil INTEGER NOT NULL,
  codeparametre VARCHAR(255) NOT NULL
);

-- operations
CREATE TABLE IF NOT EXISTS operations (
  codeoperation DOUBLE PRECISION NOT NULL,
  datedebut TIMESTAMP,
  codequalitometre DOUBLE PRECISION NOT NULL,
  codepoint DOUBLE PRECISION,
  qualification DOUBLE PRECISION,
  statut DOUBLE PRECISION,
  supportbiologique DOUBLE PRECISION,
  codeproducteur DOUBLE PRECISION,
  codepreleveur DOUBLE PRECISION,
  codedeterminateur DOUBLE PRECISION,
  commentaires TEXT,
  longeur DOUBLE PRECISION,
  largeurmoyenne DOUBLE PRECISION,
  interpretation TEXT,
  modeconservationprincipal DOUBLE PRECISION,
  modeconservationsecondaire DOUBLE PRECISION,
  superficiemouillee DOUBLE PRECISION,
  situationparticuliere DOUBLE PRECISION,
  protocolebiologique DOUBLE PRECISION,
  vitesse VARCHAR(255),
  ombrag DOUBLE PRECISION,
  continu VARCHAR(255),
  commentaireresultat TEXT,
  microprelevement VARCHAR(255),
  saisonnalite DOUBLE PRECISION,
  localisation VARCHAR(255),
  contactproducteur DOUBLE PRECISION,
  contactpreleveur DOUBLE PRECISION,
  contactdeterminateur DOUBLE PRECISION,
  methodeanalyse INTEGER,
  accreditation VARCHAR(255),
  bancarisationautorise VARCHAR(255),
  codecampagne DOUBLE PRECISION,
  datemaj TIMESTAMP,
  loginmaj VARCHAR(255),
  codelaboprincipal DOUBLE PRECISION,
  PRIMARY KEY (codeoperation, codequalitometre)
);

CREATE TABLE IF NOT EXISTS prelevements (
  codeprelevement DOUBLE PRECISION PRIMARY KEY,
  codeoperation DOUBLE PRECISION NOT NULL,
  codequalitometre DOUBLE PRECISION NOT NULL,
  dateprelevement TIMESTAMP
);
CREATE TABLE IF NOT EXISTS analyses (
  codeanalyse DOUBLE PRECISION PRIMARY KEY,
  codeprelevement DOUBLE PRECISION NOT NULL,
  codestation VARCHAR(255) NOT NULL,
  codeparametre VARCHAR(255) NOT NULL,
  resultat DOUBLE PRECISION,
  codeunite VARCHAR(255),
  dateanalyse TIMESTAMP
);

-- campaigns
CREATE TABLE IF NOT EXISTS campagnes (
  idcampagne SERIAL PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  typestation VARCHAR(255) NOT NULL,
  datedebut TIMESTAMP,
  datefin TIMESTAMP,
  statut INTEGER,
  commentaire TEXT,
  loginmaj VARCHAR(255),
  datemaj TIMESTAMP
);
CREATE TABLE IF NOT EXISTS campagnes_stations (
  id SERIAL PRIMARY KEY,
  idcampagne INTEGER NOT NULL,
  idstation INTEGER NOT NULL
);
CREATE TABLE IF NOT EXISTS campagnes_parametres (
  idcampagne DOUBLE PRECISION NOT NULL,
  codeparametre VARCHAR(255) NOT NULL,
  codefraction VARCHAR(255),
  codeunite VARCHAR(255),
  PRIMARY KEY (idcampagne, codeparametre)
);

-- pluviometers
CREATE TABLE IF NOT EXISTS pluviometres (
  code VARCHAR(255) PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  x DOUBLE PRECISION NOT NULL,
  y DOUBLE PRECISION NOT NULL,
  altitude DOUBLE PRECISION NOT NULL,
  dateouverture TIMESTAMP
);
