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

-- campaigns

-- pluviometers
CREATE TABLE IF NOT EXISTS pluviometres (
  code VARCHAR(255) PRIMARY KEY,
  nom VARCHAR(255) NOT NULL,
  x DOUBLE PRECISION NOT NULL,
  y DOUBLE PRECISION NOT NULL,
  altitude DOUBLE PRECISION NOT NULL,
  dateouverture TIMESTAMP
);
